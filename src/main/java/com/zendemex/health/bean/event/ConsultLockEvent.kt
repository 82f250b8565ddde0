package com.zendemex.health.bean.event

/**
 * An order was created from the order page: the profile behind it stops booking again.
 */
class ConsultLockEvent
