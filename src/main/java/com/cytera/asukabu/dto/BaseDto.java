package com.cytera.asukabu.dto;

/**
 * Base data obj.
 */

public class BaseDto {
}
