/*
 * Mutable latitude/longitude pair with value equality. Both fields start at negative infinity, so
 * an unset coordinate never equals a real one such as 0,0. equals and hashCode compare the exact
 * bit patterns of the two doubles.
 */
package aero.panasonic.inflight.services.flightdata;

public final class FlightDataCoordinate {

    private double latitude;
    private double longitude;

    public FlightDataCoordinate() {
        latitude = Double.NEGATIVE_INFINITY;
        longitude = Double.NEGATIVE_INFINITY;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FlightDataCoordinate other = (FlightDataCoordinate) obj;
        // Bit comparison, unlike ==, counts NaN as equal to NaN and 0.0 as different from -0.0,
        // which keeps equals consistent with hashCode.
        if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude)) {
            return false;
        }
        if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude)) {
            return false;
        }
        return true;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    @Override
    public final int hashCode() {
        long latitudeBits = Double.doubleToLongBits(latitude);
        long longitudeBits = Double.doubleToLongBits(longitude);
        // Folds each double's 64 bits into 32 by xoring its high and low halves, giving h, then
        // combines them as 31*(31+h(lat)) + h(lon); for example, h(lat)=1 and h(lon)=2 give
        // 31*32+2 = 994.
        return 31 * (31 + (int) (latitudeBits ^ (latitudeBits >>> 32))) + (int) (longitudeBits ^ (longitudeBits >>> 32));
    }

    /**
     * Changing either field changes hashCode, so a coordinate stored as a hash key must not be
     * mutated.
     */
    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
