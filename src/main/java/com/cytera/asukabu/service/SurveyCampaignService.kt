/*
 * Retrofit contract that fetches a campaign winner's detail by id, typing the body as String.
 */
package com.cytera.asukabu.service

import retrofit2.http.GET
import retrofit2.http.Path

import io.reactivex.Observable

interface SurveyCampaignService {
    @GET("/x1/campaign_winners/{id}")
    fun getCampaignWinnerDetail(@Path("id") id: Long): Observable<String>
}
