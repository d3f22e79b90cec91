package aero.panasonic.inflight.services.data;

/**
 * One of the seatback's data source managers, which IfeService keeps while it answers from them.
 */
public interface IfeDataSourceManager {
}
