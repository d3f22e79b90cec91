package aero.panasonic.inflight.services.data.iicore;

/**
 * A reader of the seatback's IICore content provider.
 */
public interface IICoreDataSource {
}
