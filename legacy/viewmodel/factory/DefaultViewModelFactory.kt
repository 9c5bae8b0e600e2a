package viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.core.scope.Scope

/**
 * ViewModel factory to build a viewmodel bond to a given parameter scope
 */
class DefaultViewModelFactory<T : ViewModel>(
    private val scope: Scope,
    private val parameters: ViewModelParameter<T>
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; the result is whatever scope.get resolves, cast unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <V : ViewModel> create(modelClass: Class<V>): V = scope.get(
        parameters.clazz,
        parameters.qualifier,
        parameters.parameters
    ) as V
}
