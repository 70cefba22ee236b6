package entity

/**
 * One record of a BigDataBody report.
 */
class BigDataEntity
