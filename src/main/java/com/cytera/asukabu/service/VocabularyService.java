/*
 * Retrofit endpoint that fetches the full vocabulary list as a single asukabu.json document,
 * emitted through one Observable.
 */
package com.cytera.asukabu.service;

import com.cytera.asukabu.dto.VocabulariesDto;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * 用語辞典のWebAPIインターフェイス
 */
public interface VocabularyService {
    @GET("asukabu.json")
    Observable<VocabulariesDto> getAll();
}
