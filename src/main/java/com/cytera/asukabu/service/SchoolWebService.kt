/*
 * Declares one Retrofit GET for the weekly report, with a fixed header and app_name query.
 */
package com.cytera.asukabu.service

import com.cytera.asukabu.dto.WeeklyReportDto

import retrofit2.http.GET
import retrofit2.http.Headers

import io.reactivex.Observable

interface SchoolWebService {
    @Headers("X-Auth-Token:YOUR_AUTH_TOKEN")
    @GET("/all_reports.json?app_name=asukabu")
    fun getWeeklyReport(): Observable<WeeklyReportDto>
}
