/*
 * Mutable data class holding six nullable string fields, each defaulting to null.
 */
package com.lorvivan.base.bean

data class SecretPayload(
    var alg: String? = null,
    var server_public_key: String? = null,
    var iv: String? = null,
    var ciphertext: String? = null,
    var tag: String? = null,
    var secret_version: String? = null
)
