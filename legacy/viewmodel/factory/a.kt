package viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * ViewModel factory to build a viewmodel bond to a given parameter scope
 */
class a<T : ViewModel>(
    private val scope: h.a.c.m.a,
    private val parameters: h.a.b.a.b_2<T>
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; the result is whatever scope.g resolves, cast unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <V : ViewModel> create(modelClass: Class<V>): V = scope.g(
        parameters.a(),
        parameters.d(),
        parameters.c()
    ) as V
}
