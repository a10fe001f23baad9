/*
 * The three states a TimeLineModel entry can carry, parcelled by constant name.
 */
package com.sydato.retirementday.models;

public enum OrderStatus {
    COMPLETED,
    ACTIVE,
    INACTIVE
}
