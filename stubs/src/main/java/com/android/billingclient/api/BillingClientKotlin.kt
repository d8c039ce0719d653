// Stand-in for billing-ktx 3.x: suspend forms of BillingClient's callback calls, and their result.
@file:JvmName("BillingClientKotlinKt")

package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

/**
 * Unlike billing-ktx's CompletableDeferred, suspendCoroutine cannot be cancelled and throws if the
 * listener answers twice.
 */
suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    suspendCoroutine { continuation ->
        querySkuDetailsAsync(params, SkuDetailsResponseListener { billingResult, skuDetailsList ->
            continuation.resume(SkuDetailsResult(billingResult, skuDetailsList))
        })
    }

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    suspendCoroutine { continuation ->
        acknowledgePurchase(params, AcknowledgePurchaseResponseListener { billingResult ->
            continuation.resume(billingResult)
        })
    }
