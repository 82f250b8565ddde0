package com.zendemex.health.bean.event

/**
 * A consultation order changed (cancelled, rescheduled): the order lists and details reload.
 */
class ConsultOrderChangeEvent(val type: Int)
