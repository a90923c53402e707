/*
 * Links a mapper to an index and records that index's build state for the mapper. Only the mapper
 * id and the status are kept through serialization, since the mapper and index references are
 * transient. getMapper rebuilds the mapper from the id on first use.
 */
package com.calvetro.pipelinestools.ensembl.db;

public class IndexMapper {
    public enum IndexStatus {
        Ready(0, "Ready"),
        Building(1, "Buidling"),
        NotReady(2, "Not Ready");

        private int index;
        private String status;

        IndexStatus(int index, String status) {
            this.index = index;
            this.status = status;
        }

        public int getIndex() {
            return index;
        }

        public String getStatus() {
            return status;
        }
    }



    /**
     * setMapper reads mapper.getId(), so passing a null mapper throws NullPointerException.
     */
    public IndexMapper(Mapper mapper, Index index) {
        setMapper(mapper);
        setIndex(index);
    }
    private transient Mapper mapper;
    private transient Index index;
    private String mapperId;
    private IndexStatus status;

    public void setIndex(Index index) {
        this.index = index;
    }

    public void setMapper(Mapper mapper) {
        this.setMapperId(mapper.getId());
        this.mapper = mapper;
    }


    public void setStatus(IndexStatus status) {
        this.status = status;
    }




    String getMapperId() {
        return mapperId;
    }

    void setMapperId(String mapperId) {
        this.mapperId = mapperId;
    }

    public Mapper getMapper() {
        // The lazy lookup needs index and its release to be set, or it throws. If the database
        // does not know the id, the lookup runs again on every call.
        if (mapper == null){
            EnsemblDB db = index.getRelease().getEnsemblDB();
            mapper = db.getMapper(mapperId);
        }
        return mapper;
    }

    public IndexStatus getStatus() {
        return status;
    }

}
