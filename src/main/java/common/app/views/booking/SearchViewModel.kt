package common.app.views.booking

import androidx.lifecycle.ViewModel

/** The booking graph's search scope; the form keeps its results in its own subject. */
class SearchViewModel : ViewModel()
