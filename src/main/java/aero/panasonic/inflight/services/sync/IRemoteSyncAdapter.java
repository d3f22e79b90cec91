package aero.panasonic.inflight.services.sync;

/**
 * A sync adapter (preferences, bookmarks, playlists, profiles) of a seat or of the ground, which
 * registers with the RemoteSyncAdapterManager under its group.
 */
public interface IRemoteSyncAdapter {

    RemoteSyncAdapterManager.GroupName getGroupName();

    int getRefId();
}
