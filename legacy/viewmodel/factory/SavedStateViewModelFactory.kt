/*
 * Builds Koin-defined ViewModels through the AndroidX saved-state factory, so each instance can
 * receive the SavedStateHandle that the framework creates. The constructor passes the registry
 * owner and the initial state to the base class. create then resolves the instance from the scope.
 */
package viewmodel.factory

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.parameter.StateDefinitionParameter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Throws IllegalStateException at construction when parameters.registryOwner is null.
 */
class SavedStateViewModelFactory<T : ViewModel>(
    private val scope: Scope,
    val parameters: ViewModelParameter<T>
) : AbstractSavedStateViewModelFactory(
    checkNotNull(parameters.registryOwner) {
        "Can't create SavedStateViewModelFactory without a proper stateRegistryOwner"
    },
    parameters.initialState
) {
    @Suppress("UNCHECKED_CAST")
    override fun <V : ViewModel> create(key: String, modelClass: Class<V>, handle: SavedStateHandle): V {
        // key and modelClass are not consulted here; the type comes from parameters.clazz and
        // parameters.qualifier.
        return scope.get(parameters.clazz, parameters.qualifier) {
            // Uses new empty DefinitionParameters when parameters.parameters is null.
            val params = parameters.parameters?.invoke() ?: DefinitionParameters()
            // The handle travels together with the caller's parameters, so a definition can read
            // saved state next to its ordinary arguments.
            StateDefinitionParameter.from(handle, params)
        } as V
    }
}
