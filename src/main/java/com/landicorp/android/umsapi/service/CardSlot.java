/*
 * getHandler passes the constant's name to the service to choose the handler.
 */
package com.landicorp.android.umsapi.service;

/**
 * The slot whose EMV handler runs a transaction.
 */
public enum CardSlot {
    CARD_INSERT,
    CARD_RF
}
