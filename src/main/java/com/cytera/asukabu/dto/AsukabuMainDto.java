package com.cytera.asukabu.dto;

/**
 * Asukabu main data obj.
 */

public class AsukabuMainDto {
}
