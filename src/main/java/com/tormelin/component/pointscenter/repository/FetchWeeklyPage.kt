/*
 * Fetches one page of day events as a suspend function object; invoke sends the stored page index,
 * a fixed page size of 50 and a week field derived from the constructor flag, together with the
 * current core version.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.DayEventsPage

internal class FetchWeeklyPage(
    private val repository: PointsRepository,
    private val page: Int,
    private val week: Boolean
) : suspend () -> CDHttpRespData<DayEventsPage?> {
    override suspend operator fun invoke(): CDHttpRespData<DayEventsPage?> {
        return repository.energyApi().getDayNews(CDHttpRequest.createRequestBody(hashMapOf<String, Any>().apply {
            put("pi", page)
            put("ps", 50)
            // the request field is the inverse of the flag
            put("week", if (week) 0 else 1)
        }), CDComponent.getInstance().coreVersion)
    }
}
