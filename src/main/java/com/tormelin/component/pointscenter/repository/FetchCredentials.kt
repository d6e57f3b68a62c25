/*
 * Fetches the certificates of one book through the repository's EnergyApi, naming the visited user
 * only when it is someone else.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.CertificateListPage

internal class FetchCredentials(
    private val visitUserId: Long,
    private val repository: PointsRepository,
    private val bookId: Long
) : suspend () -> CDHttpRespData<CertificateListPage?> {
    /**
     * The signed-in id is read at each invoke, not at construction, so a change of account in
     * between changes the body sent.
     */
    override suspend operator fun invoke(): CDHttpRespData<CertificateListPage?> {
        // energyApi() rebuilds the API when the configured base URL has changed since its last
        // call.
        return repository.energyApi()
            .getCredentials(CDHttpRequest.createRequestBody(hashMapOf<String, Any>().apply {
                // BookId is always sent.
                put("BookId", bookId)
                // VisitUserId is added only when the visitor differs from the signed-in user,
                // compared as strings.
                if (visitUserId.toString() != CDComponent.getInstance().userId) {
                    put("VisitUserId", visitUserId)
                }
            }), CDComponent.getInstance().coreVersion)
    }
}
