/*
 * Describes one species by id, name, common name and a sub-path, and keeps a fixed list of species
 * identifiers. EnsemblDB keys its species map by the id returned here. The id must therefore be
 * set before a species is added, and it should not change afterwards.
 */
package com.calvetro.pipelinestools.ensembl.db;

public class Species {
    /**
     * Names are lowercase with underscores, sorted, and joined by "\n" with no newline after the
     * last one. Splitting on the newline therefore gives one element per name and no trailing
     * empty string. Several mouse strains appear as separate entries that share the mus_musculus
     * prefix.
     */
    static String _allSpecies = "ailuropoda_melanoleuca\n" +
            "anas_platyrhynchos\n" +
            "ancestral_alleles\n" +
            "anolis_carolinensis\n" +
            "astyanax_mexicanus\n" +
            "bos_taurus\n" +
            "caenorhabditis_elegans\n" +
            "callithrix_jacchus\n" +
            "canis_familiaris\n" +
            "cavia_porcellus\n" +
            "chlorocebus_sabaeus\n" +
            "choloepus_hoffmanni\n" +
            "ciona_intestinalis\n" +
            "ciona_savignyi\n" +
            "danio_rerio\n" +
            "dasypus_novemcinctus\n" +
            "dipodomys_ordii\n" +
            "drosophila_melanogaster\n" +
            "echinops_telfairi\n" +
            "equus_caballus\n" +
            "erinaceus_europaeus\n" +
            "felis_catus\n" +
            "ficedula_albicollis\n" +
            "gadus_morhua\n" +
            "gallus_gallus\n" +
            "gasterosteus_aculeatus\n" +
            "gorilla_gorilla\n" +
            "homo_sapiens\n" +
            "ictidomys_tridecemlineatus\n" +
            "latimeria_chalumnae\n" +
            "lepisosteus_oculatus\n" +
            "loxodonta_africana\n" +
            "macaca_mulatta\n" +
            "macropus_eugenii\n" +
            "meleagris_gallopavo\n" +
            "microcebus_murinus\n" +
            "monodelphis_domestica\n" +
            "mus_musculus\n" +
            "mus_musculus_129s1svimj\n" +
            "mus_musculus_aj\n" +
            "mus_musculus_akrj\n" +
            "mus_musculus_balbcj\n" +
            "mus_musculus_c3hhej\n" +
            "mus_musculus_c57bl6nj\n" +
            "mus_musculus_casteij\n" +
            "mus_musculus_cbaj\n" +
            "mus_musculus_dba2j\n" +
            "mus_musculus_fvbnj\n" +
            "mus_musculus_lpj\n" +
            "mus_musculus_nodshiltj\n" +
            "mus_musculus_nzohlltj\n" +
            "mus_musculus_pwkphj\n" +
            "mus_musculus_wsbeij\n" +
            "mus_spretus_spreteij\n" +
            "mustela_putorius_furo\n" +
            "myotis_lucifugus\n" +
            "nomascus_leucogenys\n" +
            "ochotona_princeps\n" +
            "oreochromis_niloticus\n" +
            "ornithorhynchus_anatinus\n" +
            "oryctolagus_cuniculus\n" +
            "oryzias_latipes\n" +
            "otolemur_garnettii\n" +
            "ovis_aries\n" +
            "pan_troglodytes\n" +
            "papio_anubis\n" +
            "pelodiscus_sinensis\n" +
            "petromyzon_marinus\n" +
            "poecilia_formosa\n" +
            "pongo_abelii\n" +
            "procavia_capensis\n" +
            "pteropus_vampyrus\n" +
            "rattus_norvegicus\n" +
            "saccharomyces_cerevisiae\n" +
            "sarcophilus_harrisii\n" +
            "sorex_araneus\n" +
            "sus_scrofa\n" +
            "taeniopygia_guttata\n" +
            "takifugu_rubripes\n" +
            "tarsius_syrichta\n" +
            "tetraodon_nigroviridis\n" +
            "tupaia_belangeri\n" +
            "tursiops_truncatus\n" +
            "vicugna_pacos\n" +
            "xenopus_tropicalis\n" +
            "xiphophorus_maculatus";
    private String name;
    private String id;
    private String commonName;
    /**
     * Starts as an empty string rather than null, so getSubPath returns a non-null value unless
     * setSubPath is given null.
     */
    private String subPath = "";

    public String getId() {
        return id;
    }

    /**
     * Changing the id after the species is in EnsemblDB's map does not re-key it. getSpecies still
     * finds the species only under its old id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }


    public void setSubPath(String subPath) {
        this.subPath = subPath;
    }

    public String getSubPath() {
        return this.subPath;
    }

}
