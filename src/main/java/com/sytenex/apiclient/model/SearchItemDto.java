package com.sytenex.apiclient.model;

/**
 * Item of the search answer ("infoBuscador").
 */
public class SearchItemDto {
}
