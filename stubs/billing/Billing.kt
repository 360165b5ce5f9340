// Stand-in for the store's billing service, which can't be had here: every subscription request is answered unpaid.
package billing

object Billing {
    fun subscribe() {
        SubscriptionState.purchased = false
    }
}
