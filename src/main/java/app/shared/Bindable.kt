package app.shared

/** Marks a screen's field that its form is filled from and read back into. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class Bindable
