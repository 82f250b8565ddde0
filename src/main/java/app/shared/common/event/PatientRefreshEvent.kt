package app.shared.common.event

/**
 * A patient was added or edited.
 */
class PatientRefreshEvent
