-- Login seed: one company with its default NF-e configuration and one user, each added only when
-- missing. The tables match what Hibernate creates, so this runs before or after it has built the
-- schema.
CREATE TABLE IF NOT EXISTS nfe_configuracao_padrao (id bigint NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS empresa (id bigint NOT NULL AUTO_INCREMENT, cnpj varchar(255), quantidade_digito_balanca integer,
	nfe_configuracao_padrao_id bigint, PRIMARY KEY (id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS usuario (id bigint NOT NULL AUTO_INCREMENT, login varchar(255), senha varchar(255),
	empresa_id bigint, PRIMARY KEY (id)) ENGINE=InnoDB;
INSERT INTO nfe_configuracao_padrao (id) SELECT NULL FROM DUAL
	WHERE NOT EXISTS (SELECT 1 FROM empresa WHERE cnpj = '12.345.678/0001-90');
INSERT INTO empresa (cnpj, quantidade_digito_balanca, nfe_configuracao_padrao_id) SELECT '12.345.678/0001-90', 6, LAST_INSERT_ID() FROM DUAL
	WHERE NOT EXISTS (SELECT 1 FROM empresa WHERE cnpj = '12.345.678/0001-90');
INSERT INTO usuario (login, senha, empresa_id) SELECT 'admin', 'admin', (SELECT MIN(id) FROM empresa WHERE cnpj = '12.345.678/0001-90') FROM DUAL
	WHERE NOT EXISTS (SELECT 1 FROM usuario WHERE login = 'admin');
