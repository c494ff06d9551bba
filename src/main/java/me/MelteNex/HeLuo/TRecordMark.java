package me.MelteNex.HeLuo;

/**
 * Pairs a database id with an old-data flag and has no methods.
 */
class TRecordMark {
	int id;	//数据库数据id
	byte isOld;	//1表示是老数据，0表示不是老数据
}
