-- The tables the expression dictionaries read, in their plainest form: the columns their SQL
-- names. Views the code reads (*_vw) stand here as tables.

-- WmProspectDictionary, WmEntityKeyBuilder
CREATE TABLE wmn_entity (
    entity_id       NUMBER NOT NULL,
    entity_name     VARCHAR2(100) NOT NULL,
    entity_table    VARCHAR2(100),
    reportnameheader VARCHAR2(100),
    maptablename    VARCHAR2(100)
);

CREATE TABLE wmn_context (
    context_id  NUMBER NOT NULL,
    context_use CHAR(1)
);

CREATE TABLE wmn_entity_context (
    context_id       NUMBER NOT NULL,
    entity_id        NUMBER NOT NULL,
    parent_entity_id NUMBER
);

CREATE TABLE wmd_dict_field (
    field_id          NUMBER NOT NULL,
    entity_id         NUMBER NOT NULL,
    field_name        VARCHAR2(100) NOT NULL,
    field_calc        NUMBER,
    field_type        CHAR(1),
    field_datatype    CHAR(1),
    field_calc_source VARCHAR2(4000),
    udc_calc_source   VARCHAR2(4000),
    table_column      VARCHAR2(100),
    table_id          NUMBER,
    field_aggregator  VARCHAR2(20)
);

CREATE TABLE wmd_dict_table (
    table_id       NUMBER NOT NULL,
    table_name     VARCHAR2(100),
    is_time_series CHAR(1),
    summary_id     NUMBER
);

CREATE TABLE wmd_table_group (
    table_id     NUMBER NOT NULL,
    frequency_id NUMBER
);

CREATE TABLE wm_file_control (
    file_type_id NUMBER NOT NULL,
    file_type    VARCHAR2(100)
);

CREATE TABLE wm_file_table_map (
    table_id     NUMBER NOT NULL,
    file_type_id NUMBER NOT NULL
);

CREATE TABLE part_tables (
    part_table_id NUMBER NOT NULL,
    table_name    VARCHAR2(100)
);

CREATE TABLE wmd_dict_function (
    field_id    NUMBER NOT NULL,
    sqlfunction VARCHAR2(4000),
    frequency   CHAR(1)
);

CREATE TABLE wmd_udc_def (
    changed DATE
);

-- WmGeneralFunctionFactory: the functions the database defines
CREATE TABLE wmd_general_function (
    function_name    VARCHAR2(100) NOT NULL,
    sql_name         VARCHAR2(100),
    return_type      CHAR(1),
    min_args         NUMBER,
    opt_args         NUMBER,
    is_deterministic CHAR(1)
);

-- WmForecastingApiDAO
CREATE TABLE pm_busyhour (
    id                NUMBER NOT NULL,
    name              VARCHAR2(100),
    cluster_entity_id NUMBER
);

-- WmEnterpriseDictionary
CREATE TABLE pe_entity (
    entity_id         NUMBER NOT NULL,
    entity_name       VARCHAR2(100) NOT NULL,
    parententity_id   NUMBER,
    is_defined        CHAR(1),
    data_frequency_id NUMBER
);

CREATE TABLE pe_table (
    table_id   NUMBER NOT NULL,
    table_name VARCHAR2(100),
    entity_id  NUMBER,
    table_type CHAR(1)
);

CREATE TABLE pe_column_type (
    column_type_id NUMBER NOT NULL
);

CREATE TABLE pe_field (
    field_id       NUMBER NOT NULL,
    entity_id      NUMBER NOT NULL,
    field_name     VARCHAR2(100) NOT NULL,
    column_type_id NUMBER,
    aggr           VARCHAR2(20),
    is_mappable    CHAR(1)
);

CREATE TABLE pe_udc_field (
    field_id    NUMBER NOT NULL,
    udc_source  VARCHAR2(4000),
    calc_source VARCHAR2(4000),
    modified    DATE
);

CREATE TABLE pe_dimension_field (
    field_id    NUMBER NOT NULL,
    table_id    NUMBER,
    key_ordinal NUMBER,
    status      CHAR(1)
);

CREATE TABLE pe_entity_relation_vw (
    primary_entity_name      VARCHAR2(100),
    secondary_entity_name    VARCHAR2(100),
    primary_entity_defined   CHAR(1),
    secondary_entity_defined CHAR(1),
    primary_field_name       VARCHAR2(100),
    primary_field_id         NUMBER,
    secondary_field_id       NUMBER
);

CREATE TABLE pe_mv_field_map (
    mv_field_map_id   NUMBER NOT NULL,
    field_id          NUMBER NOT NULL,
    table_id          NUMBER,
    module_version_id NUMBER,
    numerator         VARCHAR2(100),
    denominator       VARCHAR2(100)
);

CREATE TABLE pe_stored_field (
    stored_field_id NUMBER NOT NULL,
    status          CHAR(1)
);

CREATE TABLE pe_stored_field_map (
    mv_field_map_id NUMBER NOT NULL,
    stored_field_id NUMBER NOT NULL
);
