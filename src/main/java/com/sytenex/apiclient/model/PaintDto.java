package com.sytenex.apiclient.model;

/**
 * Item of a paged paint response.
 */
public class PaintDto {
}
