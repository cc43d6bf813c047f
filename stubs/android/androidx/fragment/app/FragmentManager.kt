// Stand-in for androidx fragment-ktx's FragmentManager.commit helper (androidx fragment library,
// not served as a jar): runs body on a new transaction and commits it.
package androidx.fragment.app

inline fun FragmentManager.commit(allowStateLoss: Boolean = false, body: FragmentTransaction.() -> Unit) {
    val transaction = beginTransaction()
    transaction.body()
    if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
}
