package com.cytera.asukabu.dto;

/**
 * The vocabulary server's asukabu.json (VocabularyService.getAll); no caller reads its content.
 */
public class VocabulariesDto extends BaseDto {
}
