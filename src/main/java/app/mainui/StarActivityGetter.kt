package app.mainui

import com.example.unitv.activities.StarActivity

/**
 * Selects the StarActivity getter by kind: 0 and 1 are fixed and any other value falls back to
 * the creation extras.
 */
class StarActivityGetter(private val activity: StarActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> activity.viewModelStore
            1 -> activity.defaultViewModelProviderFactory
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
