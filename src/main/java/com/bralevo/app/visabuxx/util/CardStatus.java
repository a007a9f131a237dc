package com.bralevo.app.visabuxx.util;

/**
 * Status of the signed-in card as ActivityBase.checkCardStatus derives it; its name is kept in
 * Globals.cardStatus.
 */
public enum CardStatus {
    GREEN,
    YELLOW,
    RED
}
