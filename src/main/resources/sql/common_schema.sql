-- The tables of the product's own schema that the common code reads, in their plainest form:
-- the columns its SQL names. Views the code reads (*_v, *_vw) stand here as tables.

-- DoesFeatureExistDAO
CREATE TABLE pe_feature (
    supported_feature VARCHAR2(100) NOT NULL
);

-- GetSystemValue*DAO
CREATE TABLE wm_system_values_v (
    name  VARCHAR2(200) NOT NULL,
    value VARCHAR2(4000)
);

-- GetDTScopeOverrideDAO
CREATE TABLE pe_schedule_vw (
    schedule_id  NUMBER NOT NULL,
    ovrdtscopeid NUMBER
);

CREATE TABLE active_job (
    job_id      NUMBER NOT NULL,
    schedule_id NUMBER
);

CREATE TABLE active_task (
    task_id NUMBER NOT NULL,
    job_id  NUMBER
);
