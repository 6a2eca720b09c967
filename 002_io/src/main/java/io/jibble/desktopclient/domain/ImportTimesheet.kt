/*
 * Holds one imported timesheet row for the domain layer and converts it to and from the stored
 * ImportTimesheetEntity. The mode is stored by its enum name, inPosted as 1L or 0L, and Int fields
 * are widened to Long. Reading a row back reverses each of these steps.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.ImportTimesheetEntity

/**
 * A new row starts with inPosted false and errorCode 0 unless they are given.
 */
data class ImportTimesheet(val id:String,
                           val mode: TimesheetImportMode,
                           val personKey:String,
                           val projectName: String? = null,
                           val note: String?=null,
                           val date:String? = null,
                           val durationMinutes: Int? = null,
                           val inTime:String?=null,
                           val outTime:String?=null,
                           val offsetIso:String?=null,
                           val inEntryId:String?=null,
                           val outEntryId:String?=null,
                           val inPosted:Boolean=false,
                           val errorCode:Int=0,
                           val errorMessage:String?=null,
                           val personId:String,
                           val createdAt:Long,
                           val activityName:String?=null){

    /**
     * Arguments are passed by position, so their order must match the entity constructor;
     * errorMessage comes before errorCode here, the reverse of this class.
     */
    fun mapToImportTimesheetEntity():ImportTimesheetEntity = ImportTimesheetEntity(
        id,
        mode.name,
        personKey,projectName,note,
        date,durationMinutes?.toLong(),inTime,outTime,
        offsetIso,inEntryId,outEntryId,
        if(inPosted)1L else 0L,
        errorMessage,errorCode.toLong(),
        personId,createdAt,activityName
    )

    /**
     * Reading treats any non-zero in_posted as true, and toInt keeps only the low 32 bits of a
     * Long outside the Int range.
     */
    companion object{
        // Unknown stored mode names fall back to HOUR_ENTRIES
        fun ImportTimesheetEntity.mapToImportTimesheet():ImportTimesheet = ImportTimesheet(
            this.id,
            TimesheetImportMode.entries.firstOrNull{it.name==this.mode} ?: TimesheetImportMode.HOUR_ENTRIES,
            this.person_key,
            this.project_name,this.note,
            this.date,this.duration_minutes?.toInt(),this.in_time,this.out_time,this.offset_iso,
            this.in_entry_id,this.out_entry_id,
            this.in_posted!=0L,
            this.error_code.toInt(),
            this.error_message,
            this.person_id,
            this.created_at,
            this.activity_name
        )
    }
}
