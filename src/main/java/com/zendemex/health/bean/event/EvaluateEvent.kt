/*
 * Declares an empty class that carries no fields, members or data.
 */
package com.zendemex.health.bean.event

class EvaluateEvent
