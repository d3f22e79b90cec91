package app.threads

import java.util.concurrent.ThreadFactory

/** Creates threads that all carry the same name and daemon flag. */
class NamedThreadFactory(@JvmField val name: String, @JvmField val daemon: Boolean) :
  ThreadFactory {
  override fun newThread(runnable: Runnable): Thread {
    // Every thread gets this one name, so thread names do not tell threads from the same factory
    // apart.
    val result = Thread(runnable, name)
    result.isDaemon = daemon
    return result
  }
}
