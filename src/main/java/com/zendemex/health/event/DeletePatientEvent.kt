package com.zendemex.health.event

/**
 * A patient was deleted, so the patient lists reload.
 */
class DeletePatientEvent

/** The patient detail posts the deletion under this name. */
typealias PatientDeletedEvent = DeletePatientEvent
