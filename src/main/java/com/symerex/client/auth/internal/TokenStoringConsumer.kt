/*
 * Captures each emitted value into a shared reference holder, cast to Token; other types throw
 * ClassCastException.
 */
package com.symerex.client.auth.internal

import com.symerex.platform.identity.dto.Token

import io.reactivex.rxjava3.functions.Consumer

import kotlin.jvm.internal.Ref

internal class TokenStoringConsumer<T : Any>(private val tokenHolder: Ref.ObjectRef<Token>) :
    Consumer<T> {
    override fun accept(t: T) {
        tokenHolder.element = t as Token
    }
}
