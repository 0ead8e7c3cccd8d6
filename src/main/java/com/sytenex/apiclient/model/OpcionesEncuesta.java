package com.sytenex.apiclient.model;

/**
 * Item of the API, filled by ParseoObjetosApi from the JSON key of the same name.
 */
public class OpcionesEncuesta extends ApiObject {

    private String id;
}
