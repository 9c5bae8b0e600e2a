package viewmodel.factory

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * Throws IllegalStateException at construction when parameters.e() is null.
 */
class SavedStateViewModelFactory<T : ViewModel>(
    private val scope: h.a.c.m.a,
    val parameters: h.a.b.a.b_2<T>
) : AbstractSavedStateViewModelFactory(
    checkNotNull(parameters.e()) {
        "Can't create SavedStateViewModelFactory without a proper stateRegistryOwner"
    },
    parameters.b()
) {
    @Suppress("UNCHECKED_CAST")
    override fun <V : ViewModel> create(key: String, modelClass: Class<V>, handle: SavedStateHandle): V {
        return scope.g(parameters.a(), parameters.d()) {
            // Uses a new h.a.c.j.a() when parameters.c() is null.
            val params = parameters.c()?.invoke() ?: h.a.c.j.a()
            // The saved-state handle is passed along with the other parameters.
            h.a.b.a.h.a.c.a(handle, params)
        } as V
    }
}
