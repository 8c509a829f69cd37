#!/usr/bin/env bash
# Installs and starts what the program needs on Debian, as root; safe to run twice.
# MariaDB with the database and the user that BackUp hands to mysqldump and mysql, Xvfb for the
# tests, servidor.xml and versao.txt where the program reads them, and the login seed.
set -euo pipefail
cd "$(dirname "$0")"

if ! command -v mysqld >/dev/null || ! command -v mysqldump >/dev/null || ! command -v xvfb-run >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server mariadb-client xvfb >/dev/null
fi

if ! mysqladmin ping --silent >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mysqld_safe >/dev/null 2>&1 &)
	for _ in $(seq 60); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi

mysql -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS acme;
CREATE USER IF NOT EXISTS 'acme_user'@'localhost' IDENTIFIED BY 'SENHA_AQUI';
CREATE USER IF NOT EXISTS 'acme_user'@'127.0.0.1' IDENTIFIED BY 'SENHA_AQUI';
GRANT ALL PRIVILEGES ON acme.* TO 'acme_user'@'localhost';
GRANT ALL PRIVILEGES ON acme.* TO 'acme_user'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
mysql -u acme_user -pSENHA_AQUI acme < seed.sql

install -D -m 644 servidor.xml /opt/AcmeSistemas/conf/servidor.xml
install -D -m 644 versao.txt /opt/GalriVik/atualizar/versao.txt
