package aero.panasonic.inflight.services.exoplayer2.text;

/** A {@link SubtitleOutputBuffer} that releases itself to a {@link SimpleSubtitleDecoder}. */
/* package */ final class BasePlayer extends SubtitleOutputBuffer {

  private final SimpleSubtitleDecoder decoder;

  public BasePlayer(SimpleSubtitleDecoder decoder) {
    this.decoder = decoder;
  }

  @Override
  public final void release() {
    decoder.releaseOutputBuffer(this);
  }
}
