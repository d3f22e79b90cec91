package com.dorvomex.sdk.llprivate

/** A screen that observes LLState's flags once its views exist. */
interface LLUIObserver {
    fun initUIObservers()
}

/** A check of the state after each render, for tests. */
fun interface LLStateValidator {
    fun validateLLState(llState: LLState): Boolean
}

/** Called around each asynchronous action, for tests and tracing. */
interface LLOnAsyncEventListener {
    fun onStart(llAction: LLActionStart)
    fun onFinish(llAction: LLActionFinish)
}

/** Hands out the state a venue starts with. */
class InitialLLStateCreator {
    fun createInitialState() = LLState()
}
