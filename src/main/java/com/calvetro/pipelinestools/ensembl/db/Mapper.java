/*
 * Plain holder for a mapping program's id, program and index-building program. id and program can
 * be set only from this package, indexProgram from anywhere.
 */
package com.calvetro.pipelinestools.ensembl.db;

public class Mapper {
    private String program;
    private String indexProgram;
    private String id;

    public String getProgram() {
        return program;
    }

    void setProgram(String program) {
        this.program = program;
    }

    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    public String getIndexProgram() {
        return indexProgram;
    }

    public void setIndexProgram(String indexProgram) {
        this.indexProgram = indexProgram;
    }
}
