package com.cytera.asukabu.service;

import com.cytera.asukabu.dto.VocabulariesDto;

import d.c.f;

import io.a.e_2;

/**
 * 用語辞典のWebAPIインターフェイス
 */
public interface VocabularyService {
    /**
     * Resolved against the host_vocabulary base URL that ApiClientFactory gives this service.
     */
    @f(a = "asukabu.json")
    e_2<VocabulariesDto> getAll();
}
