/*
 * Deferred load task: when run, it calls load on the receiver's owning Avod with the captured
 * player info and that Avod's current handler.
 */
package aero.panasonic.inflight.services.shellapp;

final class Avod$3$3 implements Runnable
{
    private Avod$3 receiver;
    private PlayerInfo val$playerInfo;
    
    public Avod$3$3(final Avod$3 receiver, final PlayerInfo val$playerInfo) {
        this.receiver = receiver;
        this.val$playerInfo = val$playerInfo;
    }
    
    @Override
    public final void run() {
        final Avod avod = this.receiver.owner;
        avod.load(this.val$playerInfo, Avod.getHandler(avod));
    }
}
