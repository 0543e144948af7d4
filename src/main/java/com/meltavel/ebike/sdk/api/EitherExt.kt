/*
 * Unwraps a grandcentrix Either in three ways: by throwing its failure, by returning null for the
 * other case, or by running a callback and returning the same Either so that onSuccess and
 * onFailure calls can chain.
 */
package com.meltavel.ebike.sdk.api

import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

/**
 * The stored failure itself is rethrown, so callers catch type F.
 */
@get:Throws(Throwable::class)
val <F : Throwable, S : Any> Either<F, S>.successOrThrow: S
    get() {
        return when (this) {
            is Failure -> throw this.failure
            is Success -> this.success
        }
    }

val <S : Any> Either<*, S>.successOrNull: S?
    get() {
        return when (this) {
            is Success -> this.success
            else -> null
        }
    }

val <F : Any> Either<F, *>.failureOrNull: F?
    get() {
        return when (this) {
            is Failure -> this.failure
            else -> null
        }
    }

/**
 * The block runs only for a Failure, and a Success passes through untouched.
 */
fun <F : Any, S : Any> Either<F, S>.onFailure(block: (F) -> Unit): Either<F, S> {
    when (this) {
        is Failure -> block(this.failure)
        else       -> {
        }
    }
    return this
}

fun <F : Any, S : Any> Either<F, S>.onSuccess(block: (S) -> Unit): Either<F, S> {
    when (this) {
        is Success -> block(this.success)
        else       -> {
        }
    }
    return this
}
