/*
 * Exposes a fragment's mViewModel as a Kotlin mutable property reference, reading and writing the
 * field on the receiver fragment passed in, and reporting its name, getter signature and owning
 * class for reflection.
 */
package app.health.fragment

import androidx.lifecycle.ViewModel
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ViewModelProperty(receiver: HealthRefreshFragment<*, *, *>) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as HealthRefreshFragment<*, *, *>).mViewModel
    }
    override fun getName(): String {
        return "mViewModel"
    }
    override fun getSignature(): String {
        return "getMViewModel()Landroidx/lifecycle/ViewModel;"
    }
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(HealthRefreshFragment::class.java)
    }
    /**
     * The cast throws when the value is null or not a ViewModel.
     */
    override fun set(value: Any?) {
        (receiver as HealthRefreshFragment<*, *, *>).mViewModel = value as ViewModel
    }
}
