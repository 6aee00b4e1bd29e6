// Stand-in for the gun mod's ShootResult: how a shot attempt ended.
package com.tacz.guns.api.entity;

public enum ShootResult {
    SUCCESS, NOT_GUN, FORGE_EVENT_CANCEL
}
