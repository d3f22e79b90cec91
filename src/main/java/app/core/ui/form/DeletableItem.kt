package app.core.ui.form

/** A form row that the member can remove: its delete button shows or hides. */
interface DeletableItem {
    fun showDeleteButton()

    fun hideDeleteButton()
}
