package com.sytenex.apiclient.model;

/**
 * Base of the paged responses of the API.
 */
public abstract class APIResponse {
}
