// Stands in for net.grandcentrix.either (Either, Success, Failure), which no registry serves:
// the result type the e-bike SDK returns, with only the members its callers use.
package net.grandcentrix.either

sealed class Either<out F, out S>

data class Failure<out F>(val failure: F) : Either<F, Nothing>()

data class Success<out S>(val success: S) : Either<Nothing, S>()
