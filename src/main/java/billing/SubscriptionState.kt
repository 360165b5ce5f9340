package billing

object SubscriptionState {
    /** null until billing answers. */
    var purchased: Boolean? = null
}
