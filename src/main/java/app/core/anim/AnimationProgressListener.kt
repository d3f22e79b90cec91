package app.core.anim

/** Hears each step of an animation, with its progress from 0 to 1. */
fun interface AnimationProgressListener {
    fun onProgress(progress: Float)
}
