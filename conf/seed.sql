-- Login seed: one company with its default NF-e configuration and one user.
-- The tables match what Hibernate creates, so this runs before or after it has built the schema.
CREATE TABLE IF NOT EXISTS nfe_configuracao_padrao (id bigint NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS empresa (id bigint NOT NULL AUTO_INCREMENT, cnpj varchar(255), quantidade_digito_balanca integer,
	nfe_configuracao_padrao_id bigint, PRIMARY KEY (id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS usuario (id bigint NOT NULL AUTO_INCREMENT, login varchar(255), senha varchar(255),
	empresa_id bigint, PRIMARY KEY (id)) ENGINE=InnoDB;
INSERT IGNORE INTO nfe_configuracao_padrao (id) VALUES (1);
INSERT IGNORE INTO empresa (id, cnpj, quantidade_digito_balanca, nfe_configuracao_padrao_id)
	VALUES (1, '12.345.678/0001-90', 6, 1);
INSERT IGNORE INTO usuario (id, login, senha, empresa_id) VALUES (1, 'admin', 'admin', 1);
